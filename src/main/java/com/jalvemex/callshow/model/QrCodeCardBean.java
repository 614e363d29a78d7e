package com.jalvemex.callshow.model;

/** Reply of api/card/showqr: data is the QR image URL (the shape of {@link EditCardSubmitBean}). */
public class QrCodeCardBean extends EditCardSubmitBean {
}
