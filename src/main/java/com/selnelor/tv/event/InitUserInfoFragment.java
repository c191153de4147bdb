/*
 * Empty class in the event package, with no fields or methods.
 */
package com.selnelor.tv.event;

public class InitUserInfoFragment {
}
