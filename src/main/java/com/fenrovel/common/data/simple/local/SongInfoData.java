/*
 * Carries a song's id, name, release date, label, artist and price details as strings, plus two
 * FileInfo objects for the song and artist images. Every string field has a setter, but getters
 * exist only for uid, artistId and the two images.
 */
package com.fenrovel.common.data.simple.local;

import app.util.FileInfo;
import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * sprint 歌曲信息
 *
 */
public class SongInfoData extends AbstractSimpleData {

	@DataField(name = "uid")
	private String uid;

	@DataField(name = "name")
	private String name;

	@DataField(name = "release_date")
	private String releaseDate;

	@DataField(name = "music_label")
	private String musicLabel;

	@DataField(name = "artist_id")
	private String artistId;

	@DataField(name = "artist_name")
	private String artistName;

	@DataField(name = "price_id")
	private String priceId;

	@DataField(name = "price_currency")
	private String priceCurrency;

	/**
	 * The price is split into four separate strings (id, currency, discount, amount); nothing here
	 * parses them or does arithmetic, so any number format checks belong to the caller.
	 */
	@DataField(name = "price_discount")
	private String priceDiscount;

	@DataField(name = "price_amount")
	private String priceAmount;

	/**
	 * Starts as an empty FileInfo rather than null, and there is no setter, so the object returned
	 * by getImage is the one to fill in.
	 */
	@DataField(name = "image")
	private FileInfo image = new FileInfo();

	/**
	 * Same pattern as image: an empty FileInfo from construction, reached through getArtistImage.
	 */
	@DataField(name = "artist_image")
	private FileInfo artistImage = new FileInfo();

	public final String getUid() {
		return uid;
	}

	public final void setUid(String uid) {
		this.uid = uid;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public final void setMusicLabel(String musicLabel) {
		this.musicLabel = musicLabel;
	}

	public final String getArtistId() {
		return artistId;
	}

	public final void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public final void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public final void setPriceId(String priceId) {
		this.priceId = priceId;
	}

	public final void setPriceCurrency(String priceCurrency) {
		this.priceCurrency = priceCurrency;
	}

	public final void setPriceDiscount(String priceDiscount) {
		this.priceDiscount = priceDiscount;
	}

	public final void setPriceAmount(String priceAmount) {
		this.priceAmount = priceAmount;
	}
	
	public final FileInfo getImage() {
		return image;
	}

	public final FileInfo getArtistImage() {
		return artistImage;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.sprint_song_info;
	}

}
