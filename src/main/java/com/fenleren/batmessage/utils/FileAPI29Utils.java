/*
 * Declares an empty class that has no members and does nothing.
 */
package com.fenleren.batmessage.utils;

public class FileAPI29Utils {
}
