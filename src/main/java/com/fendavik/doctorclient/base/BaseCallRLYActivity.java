/*
 * Abstract subclass of the request activity that declares no members of its own.
 */
package com.fendavik.doctorclient.base;

public abstract class BaseCallRLYActivity extends BaseRequestActivity {
}
