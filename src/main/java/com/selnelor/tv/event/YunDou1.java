/*
 * Declares a type with no members, so an instance conveys nothing beyond its class.
 */
package com.selnelor.tv.event;

public class YunDou1 {
}
