/*
 * Picks one product from the name that PhoneSystemStatus reports, caches it in systemProduct, and
 * answers per-product feature questions from that cached value. The first call to getSystemProduct
 * does the lookup. getProductByName matches the name against each constant's productName and falls
 * back to pet when nothing matches. isEnable, getHideFolderName, isErrorNotice and isShareOpen all
 * go through getSystemProduct, so any of them can trigger that first lookup.
 */
package com.fenrovel.util.function;

import com.fenrovel.common.phone.util.PhoneSystemStatus;

public enum Product {
	pet("android-2.1-pet"),
	wallpaper("android-wallpaper"),
	la("android-la-wallpaper"),
	micromax("android-micromax-wallpaper"),
	unicom_demo("android-unicom-demo"),
	lenovo("android-lenovo-wallpaper"),
	telecom("android-telecom-wallpaper"),
	vivo("android-vivo-wallpaper"),
	samsung("android-samsung-wallpaper"),
	zte("android-zte-wallpaper"),
	gionee("android-gionee-wallpaper"),
	mobiistar("android-mobiistar-wallpaper"),
	huawei("android-huawei-wallpaper"),
	ztetd("android-ztetd-wallpaper"),
	ztetdeu("android-ztetdeu-wallpaper"),
	coco("android-coco-wallpaper"),
	coco3d("android-coco3d-wallpaper"),
	sprint("android-sprint-wallpaper"),
	oppo("android-oppo-wallpaper"),
	mx("android-mx-wallpaper"),
	cherry("android-cherry-wallpaper"),
	solo("android-solo-wallpaper"),
	;
	
	/**
	 * Null until the first getSystemProduct call, which is the only place it is assigned; after
	 * that it is never recomputed, so a later change in the reported name has no effect.
	 */
	private static Product systemProduct;
	/**
	 * Compared with equals in getProductByName, so the match is exact and case-sensitive.
	 */
	private final String productName;

	private Product(String productName) {
		this.productName = productName;		
	}
	
	/**
	 * True for exactly one constant, the cached system product; for example, when the system name
	 * is unmatched, only pet.isEnable() is true.
	 */
	public final boolean isEnable() {
		return this == getSystemProduct();
	}
	
	/**
	 * pet keeps ".selrorix/", every other product gets its own folder, e.g. coco gives
	 * ".selrorix_coco/". Relies on getSystemProduct having filled systemProduct before the default
	 * branch reads it.
	 */
	public static String getHideFolderName(){
		String hide_folder;
		switch(getSystemProduct()){
		case pet:
			hide_folder = ".selrorix/";
			break;
		default:
			hide_folder = ".selrorix_"+systemProduct.name()+"/";
			break;
		}
		return hide_folder;
	}
	
	/**
	 * Only pet enables it, and pet is also the fallback for unknown names, so an unrecognised
	 * device gets error notices.
	 */
	public static boolean isErrorNotice(){
		boolean enable = false;
		switch(getSystemProduct()){
		case pet:
			enable = true;
			break;
		default:
			enable = false;
			break;
		}
		return enable;
	}
	
	public static boolean isShareOpen(){
		boolean enable = false;
		switch(getSystemProduct()){
		// These three products enable sharing; every other product falls to the default and gets
		// false.
		case pet: case mobiistar: case samsung:
			enable = true;
			break;
		default:
			enable = false;
			break;
		}
		return enable;
	}
	
	/**
	 * Checks the constants one by one and returns the first exact match; pet is never tested
	 * explicitly because the final else returns it. A null or unknown name makes every equals
	 * false and yields pet, for example "android-coco-wallpaper" gives coco and "android-2.1-pet"
	 * reaches pet through the else.
	 */
	private static Product getProductByName(String productName){
		if (Product.wallpaper.productName.equals(productName)) {
			return Product.wallpaper;
		} else if (Product.la.productName.equals(productName)) {
			return Product.la;
		} else if (Product.micromax.productName.equals(productName)) {
			return Product.micromax;
		} else if (Product.unicom_demo.productName.equals(productName)) {
			return Product.unicom_demo;
		} else if (Product.lenovo.productName.equals(productName) ) {
			return Product.lenovo;
		} else if (Product.telecom.productName.equals(productName) ) {
			return Product.telecom;
		} else if (Product.vivo.productName.equals(productName) ) {
			return Product.vivo;
		} else if (Product.samsung.productName.equals(productName) ) {
			return Product.samsung;
		}else if (Product.zte.productName.equals(productName) ) {
			return Product.zte;
		}else if (Product.ztetdeu.productName.equals(productName) ) {
			return Product.ztetdeu;
		}else if (Product.gionee.productName.equals(productName) ) {
			return Product.gionee;
		} else if (Product.huawei.productName.equals(productName) ) {
			return Product.huawei;
		} else if (Product.mobiistar.productName.equals(productName) ) {
			return Product.mobiistar;
		} else if (Product.ztetd.productName.equals(productName) ) {
			return Product.ztetd;
		} else if(Product.coco.productName.equals(productName)){
			return Product.coco;
		}else if(Product.sprint.productName.equals(productName)){
			return Product.sprint;
		}else if(Product.coco3d.productName.equals(productName)){
			return Product.coco3d;
		}else if(Product.cherry.productName.equals(productName)){
			return Product.cherry;
		}else if(Product.oppo.productName.equals(productName)){
			return Product.oppo;
		}else if(Product.mx.productName.equals(productName)){
			return Product.mx;
		}else if(Product.solo.productName.equals(productName)){
			return Product.solo;
		}
		else {
			return Product.pet;
		}	
	}
	
	public static Product getSystemProduct(){
		if(systemProduct == null){
			systemProduct = getProductByName(PhoneSystemStatus.getProductName());	
		} 
		return systemProduct;
	}

}
