/*
 * Flat snapshot of a Message: what, arg1, arg2, the class names of its target, callback and obj,
 * and an optional EventItem. The string setters turn null into an empty string. toJson writes
 * these fields into a JSONObject and can pass the three class strings, plus the item's context and
 * description, through Codec.encode. A JSONException is rethrown as SdkException.
 */
package com.syrotor.lite.measurements.app.messages;

import com.syrotor.lite.common.SdkException;
import com.syrotor.lite.util.encoding.Codec;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageData 
{
	private int arg1;
	private int arg2;
	private int what;
	private String target;
	private String object;
	private String callback;
	private EventItem item;

	public MessageData()
	{
		// Defaults are empty strings, zero ints and no item, so toJson emits only the six base
		// keys.
		this.target = "";
		this.callback = "";
		this.object = "";
		this.what = 0;
		this.arg1 = 0;
		this.arg2 = 0;
		this.item = null;
	}


	/**
	 * Keeps the arguments exactly as given. Unlike the setters, it does not replace null strings
	 * with empty ones.
	 */
	public MessageData(String target, String callback, String object, int what, int arg1, int arg2, EventItem item)
	{
        this.target = target;
        this.callback = callback;
        this.object = object;
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.item = item;
	}


	public final void setArg1(int arg1) 
	{
		this.arg1 = arg1;
	}


	public final void setArg2(int arg2) 
	{
		this.arg2 = arg2;
	}


	public final int getWhat() 
	{
		return this.what;
	}


	public final void setWhat(int what) 
	{
		this.what = what;
	}


	public final String getTarget() 
	{
		return this.target;
	}


	/**
	 * Mapping null to "" keeps the target key present in toJson; org.json's put removes a key when
	 * given a null value.
	 */
	public final void setTarget(String target) 
	{
		if (target == null)
		{
			this.target = "";
		}
		else
		{
			this.target = target;
		}
	}


	public final String getObject() 
	{
		return this.object;
	}


	public final void setObject(String object)
	{
		if (object == null)
		{
			this.object = "";
		}
		else
		{
			this.object = object;
		}
	}


	public final String getCallback()
	{
		return this.callback;
	}


	public final void setCallback(String callback)
	{
		if (callback == null)
		{
			this.callback = "";
		}
		else
		{
			this.callback = callback;
		}
	}


	public final EventItem getItem() 
	{
		return this.item;
	}


	public final void setItem(EventItem item) 
	{
		this.item = item;
	}

	public final JSONObject toJson(boolean encoded) 
	{
		JSONObject json = new JSONObject();

		try 
		{
			// Only the three class-name strings depend on the encoded flag; what, arg1 and arg2
			// are always written as plain ints.
			if (encoded)
			{
				json.put("target", Codec.encode(this.target));
				json.put("callback", Codec.encode(this.callback));
				json.put("object", Codec.encode(this.object));
			}
			else
			{
				json.put("target", this.target);
				json.put("callback", this.callback);
				json.put("object", this.object);
			}

			json.put("what", this.what);
			json.put("arg1", this.arg1);
			json.put("arg2", this.arg2);

			// Item keys are added only when an item is set. itemID and action are never encoded.
			// In the plain branch, a null context, description or action leaves that key absent.
			if (this.item != null) 
			{
				if (encoded)
				{
					json.put("context", Codec.encode(this.item.getContext()));
					json.put("item_description", Codec.encode(this.item.getItemDescription()));
				}
				else
				{
					json.put("context", this.item.getContext());
					json.put("item_description", this.item.getItemDescription());
				}

				json.put("itemID", this.item.getItemId());
				json.put("action", this.item.getAction());
			}
		} 
		catch (JSONException e)
		{
			throw new SdkException(
					"Failed to convert MessageEventData to JSON", e);
		}

		return json;
	}
}
