/*
 * Builds a map from integer view ids to their field names by loading the app's generated R class
 * through reflection at construction time. loadIds finds the first nested class whose name
 * contains R$id and stores each public field's int value and name in idNames. getIdName then
 * returns the name for an id, or null for an id not in the map. A missing class or inaccessible
 * field is logged rather than thrown, leaving the map empty or partial.
 */
package com.syrotor.lite.measurements.app.resources;

import android.content.Context;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.system.logging.LogLevel;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ResourceIds 
{
	private String tag;
	private SystemContext core;
	private HashMap idNames;
	private AppContext appContext;
	private Context context;
	
	public ResourceIds(SystemContext core, AppContext appContext, Context context)
	{
		this.tag = this.getClass().getName();

		this.idNames = new HashMap();

		this.core = core;
		this.appContext = appContext;
		// Only the application context is kept, not the context passed in.
		this.context = context.getApplicationContext();

		this.loadIds();
	}

	private void loadIds()
	{
		try
		{
			// The class name is the package name plus ".R"; for example, package app.demo gives
			// app.demo.R.
			Class rClass = context.getClassLoader().loadClass(appContext.getContext().getPackageName() + ".R");
	
			if (rClass == null) 
			{
				this.core.getLogger().log(this.tag, LogLevel.Functionality, "Resources not found");
			}   
			else 
			{
				Class[] nestedClasses = rClass.getDeclaredClasses();
	
				if (nestedClasses != null) 
				{
					for (int i = 0; i < nestedClasses.length; i++) 
					{
						Class c = nestedClasses[i];
						String name = c.getName();
	
						// Only the first matching nested class is read; the break below skips any
						// later ones.
						if (name.contains("R$id")) 
						{
							Field[] fields = c.getFields();
	
							if (fields == null) 
							{
								this.core.getLogger().log(this.tag, LogLevel.Functionality, "Resources not found");
							}
							else
							{
								for (Field field : fields) 
								{
									int id = field.getInt(null);
									String fieldName = field.getName();
	
									// The id is boxed to Integer, and getIdName boxes its argument
									// the same way, so lookups match by value. When two fields
									// share an id, the field read last keeps the slot.
									this.idNames.put(id, fieldName);
								}
							}
						   
							break;
						}
					}
				}
				else
				{
					 this.core.getLogger().log(this.tag, LogLevel.Functionality, "Resources not found");
				}
			}
		}
		catch (IllegalAccessException e) 
		{
			this.core.getLogger().logException(this.tag, LogLevel.Basic, e.toString(), e);
		} 
		catch (ClassNotFoundException e) 
		{
			this.core.getLogger().logException(this.tag, LogLevel.Basic, e.toString(), e);
		}
	}
	
	public String getIdName(int resourceId)
	{
		return (String) this.idNames.get(resourceId);
	}
}
