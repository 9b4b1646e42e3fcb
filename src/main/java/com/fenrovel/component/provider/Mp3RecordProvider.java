package com.fenrovel.component.provider;

import com.fenrovel.component.provider.impl.StatsSender;

/**
 * The music hunter module: records a tune, recognises it and plays the result.
 */
public interface Mp3RecordProvider extends IModuleProvider {
    public void startRecord(StatsSender statsSender);

    public void sendRecord();

    public void stopRecord();

    public void playResult(String url);

    public void pauseResult();

    public void stopResult();

    public String getMp3Url(String md5);
}
