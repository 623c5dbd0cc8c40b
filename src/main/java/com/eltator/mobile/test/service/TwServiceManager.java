/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.eltator.mobile.test.service;

public class TwServiceManager {
}
