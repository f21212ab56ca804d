package com.tallavia.calligraphy.codeobfuscation.dialog;

import android.app.Dialog;
import android.view.View;

public class RedPacketDialog extends Dialog implements View.OnClickListener {

    protected RedPacketDialog() {
        super(null);
    }

    @Override
    public void onClick(View view) {

    }
}
