package com.jalvemex.callshow.model;

/** Reply of api/qiniu/up: data is the uploaded picture's URL (the shape of {@link EditCardSubmitBean}). */
public class UpLoadImgBean extends EditCardSubmitBean {
}
