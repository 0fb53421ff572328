/*
 * Shows a full-width popup holding a grid password field and a close icon, and passes the finished
 * entry to a PasswordInputListener. The constructor inflates the layout, wires both views and sets
 * the window size and focus. setListener has to be called before the user completes input, because
 * the finish callback uses the listener directly. Closing dismisses the popup and then hides the
 * soft keyboard through the stored context.
 */
package com.selnotro.atwork.modules.aboutatwork.callbacks;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cloudwise.agent.app.mobile.events.MobileDispatcher;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.gridpasswordview.GridPasswordView;
import com.selnotro.atwork.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class DeveloperModeDialog extends PopupWindow{

    Context mContext;

    private GridPasswordView passwordView;
    private ImageView closeButton;

    /**
     * Stays null until setListener is called, and onInputFinish dereferences it without a check.
     */
    private PasswordInputListener listener;

    public void setListener(PasswordInputListener listener) {
        this.listener = listener;
    }

    public DeveloperModeDialog(Context context) {
        this.mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because a PopupWindow has no view parent; the window's size
        // comes from setWidth and setHeight below.
        View view = inflater.inflate(R.layout.view_developer_mode, null);

        closeButton = (ImageView) view.findViewById(R.id.close_dev_dialog);
        passwordView = (GridPasswordView) view.findViewById(R.id.grid_password_view);

        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onInputFinish(String str) {
                listener.onPasswordInput(str);
            }

            @Override
            public void onTextChanged(String psw) {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // report the click to the monitoring agent
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/selnotro/atwork/modules/aboutatwork/fragment/DeveloperModeDialog$$Lambda$1", "onClick",
                        "onClick(Landroid/view/View;)V");
                DeveloperModeDialog.this.dismiss();
                if (mContext != null) {
                    // The cast requires the context given to the constructor to be an Activity;
                    // the null check only skips hiding the keyboard.
                    KeyboardUtils.hideKeyboard((Activity)mContext);
                }
            }
        });
        
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the password grid receive keyboard input while the popup is shown.
        this.setFocusable(true);
        this.setContentView(view);
        this.setOutsideTouchable(false);
    }

    public interface PasswordInputListener {
        void onPasswordInput(String password);
    }
}
