// Stand-in for the AndroidAutoSize library's Subunits: the subunit that EpassAuthSDK.init selects.
package me.jessyan.autosize.unit;

public enum Subunits {
    MM
}
