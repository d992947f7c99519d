/*
 * Names two content view update modes as constants: default and spinner.
 */
package cc.velleto.enums;

public enum ContentViewUpdate {
    UPDATE_DEFAULT,
    UPDATE_SPINNER
}
