package com.jalvemex.callshow.model;

/**
 * The reply of register/updateCompany: only the common header.
 */
public class MyCompanyEditBean extends HttpRespModel {
}
