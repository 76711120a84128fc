/*
 * Declares an empty public class with no members in the service package.
 */
package com.fenleren.batmessage.service;

public class AgoraLocalUtil {
}
