package com.jalvemex.callshow.model;

/** Reply with only the common msg header. */
public class AuthentBean extends HttpRespModel {
}
