package com.fendavik.doctorclient.base;

import java.io.Serializable;

/**
 * Base of the data classes filled from server JSON; Serializable so they can travel in intent
 * extras and bundles.
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
