package com.fenleren.picturevideoviewer.show.ui;

/**
 * Link from the media viewer back to the chat that opened it: the chat sets a
 * {@link TransmissionListener}, and the viewer's long-press menu calls it to forward the shown
 * message or to act on a QR code found in the picture.
 */
public class Transmission {

    /** Called by the viewer; set by the chat screen while it is open. */
    public interface TransmissionListener {
        /** Forward the message with this fp. */
        void Transmission(String fp);

        /** A QR code with this content was read from the picture. */
        void IdentificationQRcode(String code);
    }

    private static final Transmission INSTANCE = new Transmission();

    /** The current listener, or null when no chat is listening. */
    public static TransmissionListener listener;

    private Transmission() {
    }

    public static Transmission getInstance() {
        return INSTANCE;
    }

    public void setTransmissionListener(TransmissionListener transmissionListener) {
        listener = transmissionListener;
    }

    public void removeTransmissionListener() {
        listener = null;
    }
}
