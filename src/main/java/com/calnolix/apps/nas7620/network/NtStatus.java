package com.calnolix.apps.nas7620.network;

import android.content.Context;

import com.calnolix.apps.nas7620.R;

public final class NtStatus {

    // maps NT status codes to readable messages, falling back to the given text
    public static String getErrorMessage(Context context, int ntStatus, String fallback)
    {
        int resId = 0;
        // Only the listed codes map to resources. Any other code returns a copy of fallback, and context
        // is then never used.
        switch(ntStatus)
        {
        case jcifs.smb.NtStatus.NT_STATUS_UNSUCCESSFUL:
            resId = R.string.unsuccessful;
            break;

        case jcifs.smb.NtStatus.NT_STATUS_NO_SUCH_FILE:
        case jcifs.smb.NtStatus.NT_STATUS_OBJECT_NAME_NOT_FOUND:
            resId = R.string.object_not_found;
            break;

        case jcifs.smb.NtStatus.NT_STATUS_WRONG_PASSWORD:
        case jcifs.smb.NtStatus.NT_STATUS_LOGON_FAILURE:
            resId = R.string.logon_failure;
            break;

        default:
            break;
        }
        if(resId == 0)
            return new String(fallback);
        else
            return context.getString(resId);
    }
}
