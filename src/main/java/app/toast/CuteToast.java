/*
 * Builds a Toast whose custom inflated view shows the given text on a background drawable chosen
 * by an integer type code, but does not show it. The icon image view is hidden for every type, and
 * the caller must still call show() on the returned Toast.
 */
package app.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvitor.shinehd.R;

public class CuteToast extends Toast {

    protected CuteToast() {
        super(null);
    }

    /**
     * The two named types; types 2, 3 and 5 to 10 have no named constant.
     */
    public static final int INFO = 1, SUCCESS = 4;

    public static Toast makeCuteToast(Context context, CharSequence s, int time, int type) {


        Toast m = new Toast(context);
        // The time argument goes straight to setDuration, so it is expected to be
        // Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        m.setDuration(time);


        /**Inflate the view **/
        View v = LayoutInflater.from(context).inflate(R.layout.cutetoast_layout, null, false);
        // These lookups rely on cutetoast_layout defining all three ids; a missing id gives null
        // and the calls below then throw.
        TextView tv = v.findViewById(R.id.toast_text);
        ImageView im = v.findViewById(R.id.image_icon);
        LinearLayout l = v.findViewById(R.id.l_layout);


        tv.setText(s);
        im.setVisibility(View.GONE);


        // Only codes 1 to 10 change the background, for example type 4 (SUCCESS) selects
        // back_success; any other value keeps the background from the inflated layout and raises
        // no error.
        switch (type) {

            /**Custom toast view with the drawable according to the type passed **/
            case INFO:
                l.setBackgroundResource(R.drawable.back_info);

                break;

            case 2:
                l.setBackgroundResource(R.drawable.back_warning);
                break;

            case 3:
                l.setBackgroundResource(R.drawable.back_error);
                break;

            case SUCCESS:
                l.setBackgroundResource((R.drawable.back_success));
                break;

            case 5:
                l.setBackgroundResource(R.drawable.back_happy);
                break;

            case 6:
                l.setBackgroundResource(R.drawable.back_sad);
                break;

            case 7:
                l.setBackgroundResource(R.drawable.back_confuse);
                break;

            case 8:
                l.setBackgroundResource(R.drawable.back_delete);
                break;

            case 9:
                l.setBackgroundResource(R.drawable.back_save);
                break;

            case 10:
                l.setBackgroundResource(R.drawable.back_normal);
                break;


        }


        // The custom view replaces the default toast layout, so the text and background set above
        // are what appear.
        m.setView(v);

        return m;
    }


}
