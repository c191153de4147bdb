/*
 * Declares a type with no fields or methods, so an instance carries no data and can be told apart
 * only by its class.
 */
package com.selnelor.tv.event;

public class MainActivityFinish {
}
