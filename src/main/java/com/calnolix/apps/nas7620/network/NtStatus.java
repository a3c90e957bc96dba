package com.calnolix.apps.nas7620.network;

import android.content.Context;

import com.calnolix.apps.nas7620.R;

public final class NtStatus {

    // maps NT status codes to readable messages, falling back to the given text
    public static String getErrorMessage(Context context, int i, String s)
    {
        int resId = 0;
        // Only the listed codes map to resources. Any other code returns a copy of s, and context
        // is then never used.
        switch(i)
        {
        case -1073741823:
            resId = R.string.unsuccessful;
            break;

        case -1073741809:
        case -1073741772:
            resId = R.string.object_not_found;
            break;

        case -1073741718:
        case -1073741715:
            resId = R.string.logon_failure;
            break;

        default:
            break;
        }
        if(resId == 0)
            return new String(s);
        else
            return context.getString(resId);
    }
}
