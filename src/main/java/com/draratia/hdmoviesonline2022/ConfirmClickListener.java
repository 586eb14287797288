/*
 * Exit button of the exit dialog. It records the end time and sets an OK result for sessions of at
 * least 300 seconds. It then registers the close-down steps as the done callback and sends the
 * exit request, whose completion runs them. The activity finishes only after ExitTask's
 * onPostExecute calls that callback.
 */
package com.draratia.hdmoviesonline2022;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.appcore.util.CipherUtil;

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
        // Whole seconds since onCreate; integer division truncates, so 299999 ms gives 299 and no
        // result, while 300000 ms gives 300 and RESULT_OK with editTextValue "OK".
        if ((activity.exitEndMillis - activity.exitStartMillis) / 1000 >= 300)
        {
            Intent intent = new Intent();
            intent.putExtra("editTextValue", "OK");
            activity.setResult(Activity.RESULT_OK, intent);
        }
        // Registered before the request starts so ExitTask.onPostExecute finds it; it releases the
        // player, closes the dialog and finishes the activity.
        activity.setDoneCallback(() -> {
            activity.releasePlayer();
            dialog.dismiss();
            activity.finish();
        });
        // Set before execute, since onPostExecute runs the callback only while this static flag is
        // true.
        PlayerActivity.exitInProgress = true;
        // A tb source adds the session token segment after the selected link. Both requests carry
        // the version, device info, access values and the last prepared playbackUrl.
        if (activity.sourceLabel.equals(activity.getString(R.string.tb)))
        {
            new PlayerActivity.ExitTask().execute(CipherUtil.decode(activity.getString(R.string.ootrqoussprrsrsou), ConfigProvider.getInstance().getApiKey(1)) + CipherUtil.decode(activity.getString(R.string.uotqqqrtursouturr), ConfigProvider.getInstance().getApiKey(1)) + activity.selectedLink + CipherUtil.decode(activity.getString(R.string.porqottspoqqtosqs), ConfigProvider.getInstance().getApiKey(1)) + PlayerActivity.sessionToken + CipherUtil.decode(activity.getString(R.string.pqtsrptqotqoosrop), ConfigProvider.getInstance().getApiKey(1)) + VersionInfo.getVersion() + CipherUtil.decode(activity.getString(R.string.qtoprososottrprqu), ConfigProvider.getInstance().getApiKey(1)) + EnvInfo.getDeviceInfo(activity) + CipherUtil.decode(activity.getString(R.string.qtsupoossqosruutu), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessKey() + ConfigProvider.getInstance().getApiKey(2) + CipherUtil.decode(activity.getString(R.string.toossustppoqssuqs), ConfigProvider.getInstance().getApiKey(1)) + activity.playbackUrl + CipherUtil.decode(activity.getString(R.string.ptsouoortpquqqtup), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessNum());
        }
        else
        {
            new PlayerActivity.ExitTask().execute(CipherUtil.decode(activity.getString(R.string.ootrqoussprrsrsou), ConfigProvider.getInstance().getApiKey(1)) + CipherUtil.decode(activity.getString(R.string.uotqqqrtursouturr), ConfigProvider.getInstance().getApiKey(1)) + activity.selectedLink + CipherUtil.decode(activity.getString(R.string.pqtsrptqotqoosrop), ConfigProvider.getInstance().getApiKey(1)) + VersionInfo.getVersion() + CipherUtil.decode(activity.getString(R.string.qtoprososottrprqu), ConfigProvider.getInstance().getApiKey(1)) + EnvInfo.getDeviceInfo(activity) + CipherUtil.decode(activity.getString(R.string.qtsupoossqosruutu), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessKey() + ConfigProvider.getInstance().getApiKey(2) + CipherUtil.decode(activity.getString(R.string.toossustppoqssuqs), ConfigProvider.getInstance().getApiKey(1)) + activity.playbackUrl + CipherUtil.decode(activity.getString(R.string.ptsouoortpquqqtup), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessNum());
        }
    }
}
