package com.elrator.payapp.api;

/**
 * @PackageName: com.elrator.payapp.api
 */
public class EmptyModel {
}
