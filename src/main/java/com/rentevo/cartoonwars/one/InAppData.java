/*
 * Models one in-app purchase offer: a kind of item (type 0 is gold, type 1 is forging stones) and
 * a tier index from 0 to 7. The nested enum holds the per-tier tables for quantity, localized
 * name, English result name and a price shared by both kinds. An instance stores the type, tier
 * and store codes, and its getters pass the tier index to the enum constant picked in the
 * constructor. When the type is neither 0 nor 1 that constant stays null, so the delegating
 * getters throw NullPointerException.
 */
package com.rentevo.cartoonwars.one;

public class InAppData {
	/**
	 * Each constant fills three abstract lookups with tables keyed by the same tier index 0 to 7,
	 * while getPrice is shared by both.
	 */
	static enum EnumItemType {
		GOLD {
			@Override
			public int getItem(int index) {
				// Quantity granted for the tier; any index outside 0 to 7 yields 0.
				switch (index) {
				case 0:
					return 6000;
				case 1:
					return 20000;
				case 2:
					return 36000;
				case 3:
					return 90000;
				case 4:
					return 200000;
				case 5:
					return 320000;
				case 6:
					return 600000;
				case 7:
					return 1500000;
				default:
					return 0;
				}
			}

			@Override
			public String getName(int index) {
				// The language is checked in order Korean, then Japanese, then English as the
				// fallback; an index outside 0 to 7 falls out of the chosen switch to the empty
				// string below.
				if (JNINatives.isKorean()) {
					switch (index) {
					case 0:
						return "6,000 골드";
					case 1:
						return "20,000 골드";
					case 2:
						return "36,000 골드";
					case 3:
						return "90,000 골드";
					case 4:
						return "200,000 골드";
					case 5:
						return "320,000 골드";
					case 6:
						return "600,000 골드";
					case 7:
						return "1,500,000 골드";
					}
				} else if (JNINatives.isJapanese()) {
					switch (index) {
					case 0:
						return "6,000 ゴールド";
					case 1:
						return "20,000 ゴールド";
					case 2:
						return "36,000 ゴールド";
					case 3:
						return "90,000 ゴールド";
					case 4:
						return "200,000 ゴールド";
					case 5:
						return "320,000 ゴールド";
					case 6:
						return "600,000 ゴールド";
					case 7:
						return "1,500,000 ゴールド";
					}

				} else {
					switch (index) {
					case 0:
						return "6,000 Gold";
					case 1:
						return "20,000 Gold";
					case 2:
						return "36,000 Gold";
					case 3:
						return "90,000 Gold";
					case 4:
						return "200,000 Gold";
					case 5:
						return "320,000 Gold";
					case 6:
						return "600,000 Gold";
					case 7:
						return "1,500,000 Gold";
					}
				}

				return "";
			}

			@Override
			public String getResultName(int index) {
				// Unlike getName, this always returns the English label whatever the device
				// language; unknown indexes give an empty string.
				switch (index) {
				case 0:
					return "6,000 Gold";
				case 1:
					return "20,000 Gold";
				case 2:
					return "36,000 Gold";
				case 3:
					return "90,000 Gold";
				case 4:
					return "200,000 Gold";
				case 5:
					return "320,000 Gold";
				case 6:
					return "600,000 Gold";
				case 7:
					return "1,500,000 Gold";
				default:
					return "";
				}
			}
		},
		ENCHANT {
			@Override
			public int getItem(int index) {
				// For example, tier 3 grants 60 stones, the same tier that grants 90,000 gold.
				switch (index) {
				case 0:
					return 4;
				case 1:
					return 14;
				case 2:
					return 25;
				case 3:
					return 60;
				case 4:
					return 140;
				case 5:
					return 240;
				case 6:
					return 450;
				case 7:
					return 1000;
				default:
					return 0;
				}
			}

			@Override
			public String getName(int index) {
				// Same language order and fallback as the gold names; only the unit text differs.
				if (JNINatives.isKorean()) {
					switch (index) {
					case 0:
						return "강화석 4개";
					case 1:
						return "강화석 14개";
					case 2:
						return "강화석 25개";
					case 3:
						return "강화석 60개";
					case 4:
						return "강화석 140개";
					case 5:
						return "강화석 240개";
					case 6:
						return "강화석 450개";
					case 7:
						return "강화석 1,000개";
					}

				} else if (JNINatives.isJapanese()) {
					switch (index) {
					case 0:
						return "ストーン 4個";
					case 1:
						return "ストーン 14個";
					case 2:
						return "ストーン 25個";
					case 3:
						return "ストーン 60個";
					case 4:
						return "ストーン 140個";
					case 5:
						return "ストーン 240個";
					case 6:
						return "ストーン 450個";
					case 7:
						return "ストーン 1,000個";
					}
				} else {
					switch (index) {
					case 0:
						return "4 Forging Stones";
					case 1:
						return "14 Forging Stones";
					case 2:
						return "25 Forging Stones";
					case 3:
						return "60 Forging Stones";
					case 4:
						return "140 Forging Stones";
					case 5:
						return "240 Forging Stones";
					case 6:
						return "450 Forging Stones";
					case 7:
						return "1,000 Forging Stones";
					}
				}

				return "";
			}

			@Override
			public String getResultName(int index) {
				switch (index) {
				case 0:
					return "4 Forging Stones";
				case 1:
					return "14 Forging Stones";
				case 2:
					return "25 Forging Stones";
				case 3:
					return "60 Forging Stones";
				case 4:
					return "140 Forging Stones";
				case 5:
					return "240 Forging Stones";
				case 6:
					return "450 Forging Stones";
				case 7:
					return "1,000 Forging Stones";
				default:
					return "";
				}
			}
		};

		/**
		 * Both constants share this table, so a tier costs the same whichever kind it buys: tier 3
		 * gives 10 for 60 stones and for 90,000 gold. An out-of-range index returns 10000000
		 * rather than failing.
		 */
		public int getPrice(int index) {
			switch (index) {
			case 0:
				return 1;
			case 1:
				return 3;
			case 2:
				return 5;
			case 3:
				return 10;
			case 4:
				return 20;
			case 5:
				return 30;
			case 6:
				return 50;
			case 7:
				return 100;
			default:
				return 10000000;
			}

		}

		public abstract int getItem(int index);

		public abstract String getName(int index);

		public abstract String getResultName(int index);

	}

	/**
	 * Set only for item types 0 and 1; any other type leaves it null.
	 */
	private EnumItemType enumItemType;

	private int itemType;
	private int itemPriceInx;
	private String itemCode;
	private String payCode;
	private int itemBuySeq;

	/**
	 * Takes the item code and buy sequence from the caller and leaves payCode null; only the enum
	 * constant is derived, from the type.
	 */
	public InAppData(String _itemCode, int _itemType, int _itemPriceInx,
			int _itemBuySeq) {
		itemType = _itemType;
		itemPriceInx = _itemPriceInx;
		itemCode = _itemCode;
		itemBuySeq = _itemBuySeq;
		switch (_itemType) {
		case 0:
			enumItemType = EnumItemType.GOLD;
			break;
		case 1:
			enumItemType = EnumItemType.ENCHANT;
			break;
		default:
			break;
		}
	}

	/**
	 * Derives both store codes from type and tier, with the buy sequence fixed at -1. An unknown
	 * tier still sets the enum constant but leaves itemCode and payCode null, and an unknown type
	 * leaves all three null.
	 */
	public InAppData(int _itemType, int _itemPriceInx) {
		itemType = _itemType;
		itemPriceInx = _itemPriceInx;
		itemBuySeq = -1;
		itemCode = null;
		switch (itemType) {
		case 0:
			enumItemType = EnumItemType.GOLD;
			switch (_itemPriceInx) {
			case 0:
				// itemCode and payCode both carry the gold amount of the same tier in getItem,
				// 6000 here.
				itemCode = "catoon1_gold_6000";
				payCode = "gd_6000";
				itemBuySeq = -1;
				break;
			case 1:
				itemCode = "catoon1_gold_20000";
				payCode = "gd_20000";
				itemBuySeq = -1;
				break;
			case 2:
				itemCode = "catoon1_gold_36000";
				payCode = "gd_36000";
				itemBuySeq = -1;
				break;
			case 3:
				itemCode = "catoon1_gold_90000";
				payCode = "gd_90000";
				itemBuySeq = -1;
				break;
			case 4:
				itemCode = "catoon1_gold_200000";
				payCode = "gd_200000";
				itemBuySeq = -1;
				break;
			case 5:
				itemCode = "catoon1_gold_320000";
				payCode = "gd_320000";
				itemBuySeq = -1;
				break;
			case 6:
				itemCode = "catoon1_gold_600000";
				payCode = "gd_600000";
				itemBuySeq = -1;
				break;
			case 7:
				itemCode = "catoon1_gold_1500000";
				payCode = "gd_1500000";
				itemBuySeq = -1;
				break;
			default:
				break;
			}
			break;
		case 1:
			enumItemType = EnumItemType.ENCHANT;
			switch (_itemPriceInx) {
			case 0:
				// For stones, the codes carry the stone count of the tier instead of a gold
				// amount.
				itemCode = "catoon1_ston_4";
				payCode = "st_4";
				itemBuySeq = -1;
				break;
			case 1:
				itemCode = "catoon1_ston_14";
				payCode = "st_14";
				itemBuySeq = -1;
				break;
			case 2:
				itemCode = "catoon1_ston_25";
				payCode = "st_25";
				itemBuySeq = -1;
				break;
			case 3:
				itemCode = "catoon1_ston_60";
				payCode = "st_60";
				itemBuySeq = -1;
				break;
			case 4:
				itemCode = "catoon1_ston_140";
				payCode = "st_140";
				itemBuySeq = -1;
				break;
			case 5:
				itemCode = "catoon1_ston_240";
				payCode = "st_240";
				itemBuySeq = -1;
				break;
			case 6:
				itemCode = "catoon1_ston_450";
				payCode = "st_450";
				itemBuySeq = -1;
				break;
			case 7:
				itemCode = "catoon1_ston_1000";
				payCode = "st_1000";
				itemBuySeq = -1;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		switch (_itemType) {
		case 0:
			enumItemType = EnumItemType.GOLD;
			break;
		case 1:
			enumItemType = EnumItemType.ENCHANT;
			break;
		default:
			break;
		}
	}

	/**
	 * Traced: type 1 with tier 2 gives ENCHANT.getPrice(2), which returns 5.
	 */
	public int getItemPrice() {
		return enumItemType.getPrice(itemPriceInx);
	}

	public int getItemType() {
		return itemType;
	}

	/**
	 * Localized through the enum, so the result changes with the device language;
	 * getResultItemName below does not.
	 */
	public String getItemName() {
		return enumItemType.getName(itemPriceInx);
	}

	public String getResultItemName() {
		return enumItemType.getResultName(itemPriceInx);
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getPayCode() {
		return payCode;
	}

	public int getItemBuySeq() {
		return itemBuySeq;
	}

	/**
	 * Traced: type 0 with tier 4 gives GOLD.getItem(4), which returns 200000.
	 */
	public int getItem() {
		return enumItemType.getItem(itemPriceInx);
	}

	public int getItemPriceIndex() {
		return itemPriceInx;
	}

	/**
	 * Depends only on the tier index, not the item type, and follows the same tier order as
	 * getPrice: tier 0 gives 0.99 and tier 7 gives 99.99. Any other index returns 1000000.0f.
	 */
	public float getItemDolla() {
		float result = 0.0f;

		switch (itemPriceInx) {
		case 0:
			result = 0.99f;
			break;
		case 1:
			result = 2.99f;
			break;
		case 2:
			result = 4.99f;
			break;
		case 3:
			result = 9.99f;
			break;
		case 4:
			result = 19.99f;
			break;
		case 5:
			result = 29.99f;
			break;
		case 6:
			result = 49.99f;
			break;
		case 7:
			result = 99.99f;
			break;
		default:
			result = 1000000.0f;
			break;
		}

		return result;

	}
}
