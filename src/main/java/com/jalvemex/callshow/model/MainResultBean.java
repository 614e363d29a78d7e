package com.jalvemex.callshow.model;

/**
 * A reply that carries only the common header.
 */
public class MainResultBean extends HttpRespModel {
}
