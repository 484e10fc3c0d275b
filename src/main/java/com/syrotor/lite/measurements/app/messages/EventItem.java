/*
 * Abstract base for an event item that subclasses describe through a context, context text,
 * action, description and integer id. The category is a shared default unless a subclass overrides
 * getCategory.
 */
package com.syrotor.lite.measurements.app.messages;

public abstract class EventItem
{
	private static String DEFAULT_CATEGORY = "Other";

	public abstract String getContext();
	public abstract String getContextText(boolean stripped);	
	public abstract String getAction();
	public abstract String getItemDescription();
	public abstract int getItemId();

    public String getCategory()
    {
        return EventItem.DEFAULT_CATEGORY;
    }

    @Override
    public String toString()
    {
        // The non-null parts are joined with no separators in this order: context, description,
        // id, action, then unstripped context text. The id is always appended, so an item whose
        // strings are all null prints only its id, for example "42".
        StringBuilder text = new StringBuilder();

        if (this.getContext() != null)
        {
            text.append(this.getContext());
        }

        if (this.getItemDescription() != null)
        {
            text.append(this.getItemDescription());
        }

        text.append(this.getItemId());

        if (this.getAction() != null)
        {
            text.append(this.getAction());
        }

        if (this.getContextText(false) != null)
        {
            text.append(this.getContextText(false));
        }

        return text.toString();
    }
}
