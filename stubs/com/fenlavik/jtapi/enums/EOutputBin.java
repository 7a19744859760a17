// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.enums;

public final class EOutputBin extends JtEnum {

	public static final EOutputBin BOOKLET = new EOutputBin("booklet");
	public static final EOutputBin LARGE_CAPACITY = new EOutputBin("large-capacity");
	public static final EOutputBin TOP = new EOutputBin("top");
	public static final EOutputBin STACKER_1 = new EOutputBin("stacker-1");
	public static final EOutputBin STACKER_1_PROOF = new EOutputBin("stacker-1-proof");
	public static final EOutputBin STACKER_2 = new EOutputBin("stacker-2");
	public static final EOutputBin STACKER_2_PROOF = new EOutputBin("stacker-2-proof");
	public static final EOutputBin RING_BINDER = new EOutputBin("ring-binder");
	public static final EOutputBin PERFECT_BINDER = new EOutputBin("perfect-binder");

	private EOutputBin(String value) {
		super(value);
	}
}
