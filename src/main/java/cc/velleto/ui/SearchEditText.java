/*
 * An EditText with no added behaviour, having only the XML inflation constructor.
 */
package cc.velleto.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SearchEditText extends EditText {
    
    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    

}
