/*
 * Declares an empty class, with no fields, constructors or methods.
 */
package cc.velleto.utils;

public class ErrorHandler {
}
