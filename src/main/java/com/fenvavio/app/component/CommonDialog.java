/*
 * A confirmation dialog with a title, a message, a confirm button and a cancel label. Callers set
 * the texts and click listeners first. These are held in fields and copied onto the layout views
 * only in onCreate, through initView, then initData, then initEvent. Setting them after the dialog
 * is first created does not change what is shown.
 */
package com.fenvavio.app.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvavio.app.R;

public class CommonDialog extends Dialog {
    /**
     * A null text field leaves the layout's own default text in place, because initData only
     * overwrites non-null values.
     */
    private String titleStr;
    private CharSequence messageStr;
    private String yesStr;
    private String noStr;
    private noButtonOnclickListener noButtonOnclickListener;
    private yesButtonOnclickListener yesButtonOnclickListener;
    private messageOnclickListener messageOnclickListener;
    private Button yes;
    private TextView no;
    private TextView titleTV;
    private TextView message;

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * 设置取消按钮的显示内容和监听
     */
    public void setNoOnclickListener(String str,
                                     noButtonOnclickListener onNoOnclickListener) {
        // A null label keeps any earlier label, but the listener is always replaced, so passing
        // null clears the click callback.
        if (str != null) {
            noStr = str;
        }
        this.noButtonOnclickListener = onNoOnclickListener;
    }

    /**
     * 设置确定按钮的显示内容和监听
     */
    public void setYesOnclickListener(String str,
                                      yesButtonOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesButtonOnclickListener = onYesOnclickListener;
    }

    public void setMessageOnclickListener(
            messageOnclickListener messageOnclickListener) {
        this.messageOnclickListener = messageOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog);

        setCanceledOnTouchOutside(false);// 触摸屏幕不可取消


        // The order is required: initData and initEvent dereference the views that initView looks
        // up, and would throw NullPointerException without it.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        yes = findViewById(R.id.dialog_ok);
        no = findViewById(R.id.dialog_no);
        titleTV = findViewById(R.id.title);
        message = findViewById(R.id.message);
    }

    private void initData() {
        if (titleStr != null) {
            titleTV.setText(titleStr);
        }
        // LinkMovementMethod makes link spans inside the message clickable, which only matters
        // when setMessage was given a spanned CharSequence.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        if (messageStr != null) {
            message.setText(messageStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
    }

    private void initEvent() {
        // 设置确定按钮
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a click does nothing, and neither handler dismisses the dialog,
                // so listeners must call dismiss themselves.
                if (yesButtonOnclickListener != null) {
                    yesButtonOnclickListener.onYesClick();
                }
            }
        });
        // 设置取消按钮
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noButtonOnclickListener != null) {
                    noButtonOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * This String overload only stores the value, and initData applies it during onCreate. Calling
     * it after the dialog has been created leaves the shown title unchanged.
     */
    public void setTitle(String title) {
        titleStr = title;
    }

    /**
     * 消息按钮
     */
    public interface messageOnclickListener {
        void messageClick(String url);
    }

    /**
     * 确定按钮
     */
    public interface yesButtonOnclickListener {
        void onYesClick();
    }

    /**
     * 取消按钮
     */
    public interface noButtonOnclickListener {
        void onNoClick();
    }

    /**
     * 设置消息内容，在显示时生效
     */
    public void setMessage(CharSequence s) {
        // Takes a CharSequence rather than a String so that spans such as links survive into the
        // TextView.
        messageStr = s;
    }

}
