// Stand-in for the Agora RTC SDK (io.agora.rtc.models.ChannelMediaOptions); the SDK's media engine is not part
// of this build.
package io.agora.rtc.models;

/** Whether to receive the other users' audio and video on joining. */
public class ChannelMediaOptions {
    public boolean autoSubscribeAudio = true;
    public boolean autoSubscribeVideo = true;
}
