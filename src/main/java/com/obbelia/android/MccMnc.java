package com.obbelia.android;

/**
 * Mobile country and network code of the operator the phone is registered to; -1 when unknown.
 */
public final class MccMnc {
	public int mcc;
	public int mnc;

	MccMnc(int mcc, int mnc) {
		this.mcc = mcc;
		this.mnc = mnc;
	}
}
