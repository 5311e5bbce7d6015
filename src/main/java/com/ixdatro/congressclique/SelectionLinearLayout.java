/*
 * Paints a list row with a highlight colour when its parent ListView has it checked, and makes it
 * transparent otherwise. The check runs on every draw, so the row follows the list's choice state
 * without being told of changes.
 */
package com.ixdatro.congressclique;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;

public class SelectionLinearLayout extends LinearLayout
{
    /**
     * The row compares this position with the list's checked position; it starts at -1.
     */
    int   myItemPosition  = -1 ;
    int   selectedBackgroundColor = Color.rgb( 49, 171, 212) ; 

    public SelectionLinearLayout(Context context) 
    {
        super(context);
        // LinearLayout skips onDraw by default; turning that off lets the highlight logic run.
        setWillNotDraw(false);
    }

    public SelectionLinearLayout(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        setWillNotDraw(false);
    } 
    
    public SelectionLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    } 
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        ViewParent parent = getParent() ;
        
        if (parent instanceof ListView)
        {
           ListView lv = (ListView) parent ;
           // In CHOICE_MODE_NONE the background is left as it is.
           boolean   bChoosing = lv.getChoiceMode() != ListView.CHOICE_MODE_NONE ;
           
           if (bChoosing)
           {
                int i = lv.getCheckedItemPosition() ;
                if (i == myItemPosition)
                {
                    setBackgroundColor(selectedBackgroundColor) ;
                }
                else
                {
                    setBackgroundColor(Color.TRANSPARENT) ;
                }
           }
        }
        // The background is set before the parent draws, so the new colour applies to this pass.
        super.onDraw(canvas);
    }

}
