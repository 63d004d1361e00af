/*
 * Declares a single sound playback method added to the gun state machine context.
 */
package com.dalsalin.exception_api_extension.common;

public interface AbstractGunStateMachineContextExtension {
    //播放作用在本地客户端的音频
    void playRegisteredSoundOnlyonClient(String soundName, float volume, float pitch);
}
