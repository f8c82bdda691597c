// Stand-in for the smartads plugin's native ad type (com.smartads.ads.AdNativeType): a type only.
package com.smartads.ads;

public class AdNativeType {
}
