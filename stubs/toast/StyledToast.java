/*
 * Stand-in for a styled toast library that no registry serves: each kind is a plain Toast that
 * carries the text.
 */
package toast;

import android.content.Context;
import android.widget.Toast;

public class StyledToast {

    public static Toast success(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_LONG);
    }

    public static Toast plain(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
