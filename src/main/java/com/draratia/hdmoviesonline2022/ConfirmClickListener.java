package com.draratia.hdmoviesonline2022;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.mediakit.util.CipherUtil;

/**
 * Exit confirmation. Marks the result OK when the screen was open at least 300 seconds, then sends
 * the exit request; the activity closes only from the callback ExitTask runs.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener
{
    final PlayerActivity activity;

    ConfirmClickListener(PlayerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.exitEndMillis = System.currentTimeMillis();
        // Counts whole seconds: 299,999 ms gives 299 and no result, while 300,000 ms gives 300.
        if ((activity.exitEndMillis - activity.exitStartMillis) / 1000 >= 300)
        {
            Intent intent = new Intent();
            intent.putExtra("editTextValue", "OK");
            activity.setResult(Activity.RESULT_OK, intent);
        }
        // The callback is set before exitInProgress is raised and before the task starts, so it is
        // in place when ExitTask finishes.
        activity.P0(() -> {
            activity.q0();
            dialog.dismiss();
            activity.finish();
        });
        PlayerActivity.exitInProgress = true;
        // Same request as a source switch plus playbackUrl; the tb source also carries
        // sessionToken.
        if (activity.sourceLabel.equals(activity.getString(R.string.tb)))
        {
            new PlayerActivity.ExitTask().execute(CipherUtil.decrypt(activity.getString(R.string.ootrqoussprrsrsou), KeyStore.getInstance().getApiKey(1)) + CipherUtil.decrypt(activity.getString(R.string.uotqqqrtursouturr), KeyStore.getInstance().getApiKey(1)) + activity.selectedLink + CipherUtil.decrypt(activity.getString(R.string.porqottspoqqtosqs), KeyStore.getInstance().getApiKey(1)) + PlayerActivity.sessionToken + CipherUtil.decrypt(activity.getString(R.string.pqtsrptqotqoosrop), KeyStore.getInstance().getApiKey(1)) + VersionInfo.getVersion() + CipherUtil.decrypt(activity.getString(R.string.qtoprososottrprqu), KeyStore.getInstance().getApiKey(1)) + EnvInfo.getInfo(activity) + CipherUtil.decrypt(activity.getString(R.string.qtsupoossqosruutu), KeyStore.getInstance().getApiKey(1)) + KeyStore.getInstance().getAccessKey() + KeyStore.getInstance().getApiKey(2) + CipherUtil.decrypt(activity.getString(R.string.toossustppoqssuqs), KeyStore.getInstance().getApiKey(1)) + activity.playbackUrl + CipherUtil.decrypt(activity.getString(R.string.ptsouoortpquqqtup), KeyStore.getInstance().getApiKey(1)) + KeyStore.getInstance().getAccessNum());
        }
        else
        {
            new PlayerActivity.ExitTask().execute(CipherUtil.decrypt(activity.getString(R.string.ootrqoussprrsrsou), KeyStore.getInstance().getApiKey(1)) + CipherUtil.decrypt(activity.getString(R.string.uotqqqrtursouturr), KeyStore.getInstance().getApiKey(1)) + activity.selectedLink + CipherUtil.decrypt(activity.getString(R.string.pqtsrptqotqoosrop), KeyStore.getInstance().getApiKey(1)) + VersionInfo.getVersion() + CipherUtil.decrypt(activity.getString(R.string.qtoprososottrprqu), KeyStore.getInstance().getApiKey(1)) + EnvInfo.getInfo(activity) + CipherUtil.decrypt(activity.getString(R.string.qtsupoossqosruutu), KeyStore.getInstance().getApiKey(1)) + KeyStore.getInstance().getAccessKey() + KeyStore.getInstance().getApiKey(2) + CipherUtil.decrypt(activity.getString(R.string.toossustppoqssuqs), KeyStore.getInstance().getApiKey(1)) + activity.playbackUrl + CipherUtil.decrypt(activity.getString(R.string.ptsouoortpquqqtup), KeyStore.getInstance().getApiKey(1)) + KeyStore.getInstance().getAccessNum());
        }
    }
}
