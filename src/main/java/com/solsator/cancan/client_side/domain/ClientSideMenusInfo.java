/*
 * Holds one menu dish on the client side. Every server-supplied attribute is kept as a String, and
 * two int fields hold the diner's current selection and extra pack charge. Instances pass between
 * Android components as a Parcelable: writeToParcel writes 24 strings and then 2 ints, and
 * CREATOR.createFromParcel reads them back in exactly that order, so the two lists must always be
 * edited together. The copy constructor builds a separate instance field by field, so a selection
 * can be changed on the copy without touching the entry it came from.
 */
package com.solsator.cancan.client_side.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class ClientSideMenusInfo implements Parcelable{
	private String ConsumptionPer;//人均消费
	private String Count;//菜品数量
	private String Exp;//菜品规格
	private String ExpType;
	private String Id;
	private String ImgUrlb;
	private String ImgUrls;
	/**
	 * Prices and counts are kept as text as received, so any arithmetic needs the caller to parse
	 * them, and any field never set or sent is null.
	 */
	private String InitialPrice;
	private String MaxPrice;
	private String MinPrice;
	private String Minp;
	private String Name;
	private String Price;
	private String Quantization;
	private String SaleStates;
	private String ShownSort;
	private String TotalSales;
	private String Type;
	private String Unit;
	private String IncreaseBy;
	private String Capacity;
	private String StockCount;
	private String Exp2;
	private String IsSpecial;
	/**
	 * Unlike the String fields, this is written to and read from the parcel as an int, so the
	 * chosen count survives being handed to another component.
	 */
	private int mySelectedCount = 0;//点菜中选择的菜品数量，默认为0
	private int customPackPriceIncrease = 0;//点菜中菜品的规格所需要等加费用，默认为0
	public String getStockCount() {
		return StockCount;
	}
	public void setStockCount(String stockCount) {
		StockCount = stockCount;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public ClientSideMenusInfo(){
		
	}
	/**
	 * Copies every field of temp, which must not be null because the first field access would
	 * throw NullPointerException. Null fields stay null, non-null ones get a new String with the
	 * same characters, and the two ints are copied by value.
	 */
	public ClientSideMenusInfo(ClientSideMenusInfo temp) {
		this.ConsumptionPer = ((temp.ConsumptionPer==null)?null:(new String(temp.ConsumptionPer)));
		this.Count = ((temp.Count == null)?null:(new String(temp.Count)));
		this.Exp = ((temp.Exp == null)?null:(new String(temp.Exp)));
		this.ExpType = ((temp.ExpType == null)?null:(new String(temp.ExpType)));
		this.Id = ((temp.Id == null)?null:(new String(temp.Id)));
		this.ImgUrlb = ((temp.ImgUrlb == null)?null:(new String(temp.ImgUrlb)));
		this.ImgUrls = ((temp.ImgUrls == null)?null:(new String(temp.ImgUrls)));
		this.InitialPrice = ((temp.InitialPrice == null)?null:(new String(temp.InitialPrice)));
		this.MaxPrice = ((temp.MaxPrice == null)?null:(new String(temp.MaxPrice)));
		this.MinPrice = ((temp.MinPrice == null)?null:(new String(temp.MinPrice)));
		this.Minp = ((temp.Minp == null)?null:(new String(temp.Minp)));
		this.Name = ((temp.Name == null)?null:(new String(temp.Name)));
		this.Price = ((temp.Price == null)?null:(new String(temp.Price)));
		this.Quantization = ((temp.Quantization == null)?null:(new String(temp.Quantization)));
		this.SaleStates = ((temp.SaleStates == null)?null:(new String(temp.SaleStates)));
		this.ShownSort = ((temp.ShownSort == null)?null:(new String(temp.ShownSort)));
		this.TotalSales = ((temp.TotalSales == null)?null:(new String(temp.TotalSales)));
		this.Type = ((temp.Type == null)?null:(new String(temp.Type)));
		this.Unit = ((temp.Unit == null)?null:(new String(temp.Unit)));
		this.IncreaseBy = ((temp.IncreaseBy == null)?null:(new String(temp.IncreaseBy)));
		this.Capacity = ((temp.Capacity == null)?null:(new String(temp.Capacity)));
		this.StockCount = ((temp.StockCount == null)?null:(new String(temp.StockCount)));
		this.Exp2 = ((temp.Exp2 == null)?null:(new String(temp.Exp2)));
		this.IsSpecial = ((temp.IsSpecial == null)?null:(new String(temp.IsSpecial)));
		
		// The selection state is copied too, so a copy made after 3 of this dish were picked
		// starts at 3 rather than 0.
		this.mySelectedCount = temp.mySelectedCount;
		this.customPackPriceIncrease = temp.customPackPriceIncrease;
	}
	public String getConsumptionPer() {
		return ConsumptionPer;
	}
	public void setConsumptionPer(String consumptionPer) {
		ConsumptionPer = consumptionPer;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public String getExp() {
		return Exp;
	}
	public void setExp(String exp) {
		Exp = exp;
	}
	public String getExpType() {
		return ExpType;
	}
	public void setExpType(String expType) {
		ExpType = expType;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getImgUrlb() {
		return ImgUrlb;
	}
	public void setImgUrlb(String imgUrlb) {
		ImgUrlb = imgUrlb;
	}
	public String getImgUrls() {
		return ImgUrls;
	}
	public void setImgUrls(String imgUrls) {
		ImgUrls = imgUrls;
	}
	public String getInitialPrice() {
		return InitialPrice;
	}
	public void setInitialPrice(String initialPrice) {
		InitialPrice = initialPrice;
	}
	public String getMaxPrice() {
		return MaxPrice;
	}
	public void setMaxPrice(String maxPrice) {
		MaxPrice = maxPrice;
	}
	public String getMinPrice() {
		return MinPrice;
	}
	public void setMinPrice(String minPrice) {
		MinPrice = minPrice;
	}
	public String getMinp() {
		return Minp;
	}
	public void setMinp(String minp) {
		Minp = minp;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getQuantization() {
		return Quantization;
	}
	public void setQuantization(String quantization) {
		Quantization = quantization;
	}
	public String getSaleStates() {
		return SaleStates;
	}
	public void setSaleStates(String saleStates) {
		SaleStates = saleStates;
	}
	public String getShownSort() {
		return ShownSort;
	}
	public void setShownSort(String shownSort) {
		ShownSort = shownSort;
	}
	public String getTotalSales() {
		return TotalSales;
	}
	public void setTotalSales(String totalSales) {
		TotalSales = totalSales;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getIncreaseBy() {
		return IncreaseBy;
	}
	public void setIncreaseBy(String increaseBy) {
		IncreaseBy = increaseBy;
	}
	public String getCapacity() {
		return Capacity;
	}
	public void setCapacity(String capacity) {
		Capacity = capacity;
	}
	public String getExp2() {
		return Exp2;
	}
	public void setExp2(String exp2) {
		Exp2 = exp2;
	}
	
	/**
	 * Parcelable requires a static field with this exact name, and the platform looks it up by
	 * reflection when it rebuilds this type from a Parcel.
	 */
	public static final Parcelable.Creator<ClientSideMenusInfo> CREATOR = new Creator<ClientSideMenusInfo>() {  
        
       // Returns an array of nulls for the platform to fill with unparcelled entries.
       public ClientSideMenusInfo[] newArray(int size) {  
           return new ClientSideMenusInfo[size];  
       }  
       
       // Rebuilds an entry by reading fields in the same order writeToParcel wrote them. Reading
       // one out of place shifts every later value into the wrong field; swapping the Name and
       // Price reads, for example, would put the dish name into Price.
       public ClientSideMenusInfo createFromParcel(Parcel source) {  
    	   // Starts from the no-argument constructor and assigns the private fields directly,
    	   // without going through the setters.
    	   ClientSideMenusInfo UserList =new ClientSideMenusInfo();  
            UserList.ConsumptionPer = source.readString();  
            UserList.Count = source.readString();  
            UserList.Exp = source.readString();  
            UserList.ExpType = source.readString();  
            UserList.Id = source.readString();  
            UserList.ImgUrlb = source.readString();  
            UserList.ImgUrls = source.readString();  
            UserList.InitialPrice = source.readString();  
            UserList.MaxPrice = source.readString();  
            UserList.MinPrice = source.readString();  
            UserList.Minp = source.readString();  
            UserList.Name = source.readString();
            UserList.Price = source.readString();
            UserList.Quantization = source.readString();
            UserList.SaleStates = source.readString();
            UserList.ShownSort = source.readString();
            UserList.TotalSales = source.readString();
            UserList.Type = source.readString();
            UserList.Unit = source.readString();
            UserList.IncreaseBy = source.readString();
            UserList.Capacity = source.readString();
            UserList.StockCount = source.readString();
            UserList.Exp2 = source.readString();
            UserList.IsSpecial = source.readString();
            // The two ints come last because they were written last, so these readInt calls must
            // follow all 24 readString calls.
            UserList.mySelectedCount = source.readInt();
            UserList.customPackPriceIncrease = source.readInt();
            return UserList;  
       }  
       
   }; 
    
  
/**
 * Returns 0 because no field holds a file descriptor.
 */
public int describeContents() {  
    return 0;  
}  
  
/**
 * flags is ignored, so every field is written the same way in every case. writeString accepts null
 * and readString returns null for it, so unset fields round-trip as null.
 */
public void writeToParcel(Parcel dest, int flags) {  
       dest.writeString(ConsumptionPer); 
       dest.writeString(Count);  
       dest.writeString(Exp);
       dest.writeString(ExpType);
       dest.writeString(Id);
       dest.writeString(ImgUrlb);  
       dest.writeString(ImgUrls);  
       dest.writeString(InitialPrice);
       dest.writeString(MaxPrice);
       dest.writeString(MinPrice);
       dest.writeString(Minp);  
       dest.writeString(Name);  
       dest.writeString(Price);
       dest.writeString(Quantization);
       dest.writeString(SaleStates);
       dest.writeString(ShownSort);  
       dest.writeString(TotalSales);  
       dest.writeString(Type);
       dest.writeString(Unit);
       dest.writeString(IncreaseBy);
       dest.writeString(Capacity);  
       dest.writeString(StockCount);  
       dest.writeString(Exp2);
       dest.writeString(IsSpecial);
       // Keep these two writes last and in this order to match the two readInt calls in
       // createFromParcel.
       dest.writeInt(mySelectedCount);
       dest.writeInt(customPackPriceIncrease);
}
/**
 * Returns the same static CREATOR instance on every call.
 */
public static Parcelable.Creator<ClientSideMenusInfo> getCreator() {
    return CREATOR;
}
public int getMySelectedCount() {
	return mySelectedCount;
}
/**
 * No range check is made, so a negative value or one above StockCount is stored as given.
 */
public void setMySelectedCount(int mySelectedCount) {
	this.mySelectedCount = mySelectedCount;
}
public int getCustomPackPriceIncrease() {
	return customPackPriceIncrease;
}
public void setCustomPackPriceIncrease(int customPackPriceIncrease) {
	this.customPackPriceIncrease = customPackPriceIncrease;
}
public String getIsSpecial() {
	return IsSpecial;
}
public void setIsSpecial(String isSpecial) {
	IsSpecial = isSpecial;
}
}
