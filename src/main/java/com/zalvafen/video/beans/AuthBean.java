/*
 * Models a purchase-options response: the products a user can buy, one pay-per-view product held
 * apart, trial and payment flags, plus nested parcelable types for CCG settings, products,
 * discounts and an order float. setProducts splits the first pay-per-view product into acProduct
 * and keeps the rest, and getProducts re-sorts that same list in place on each call so products
 * matching VIP_PRODUCT_ID come first and the rest follow by ascending purchase type. Price text is
 * built from integer fees divided by 100 and formatted through StringUtils, with unit suffixes
 * taken from string resources through the StateViewManager context. Each Parcelable writes and
 * reads its fields in one fixed order; only some fields of AuthBean and Product cross a parcel,
 * and the rest come back with their initial values.
 */
package com.zalvafen.video.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvafen.video.R;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.video.utils.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Instances come either from the public no-arg constructor filled through setters or from CREATOR;
 * only orderType, Products, ccg, floatConfig and thirdPayDiscount survive a parcel round trip.
 */
public class AuthBean extends Response implements Parcelable {

    private int userType;
    /**
     * Purchasable products other than the pay-per-view one moved out by setProducts; getProducts
     * sorts this same list in place, so its order can change after the first read.
     */
    private List<Product> Products;
    /**
     * First ORDER_PPV product found by setProducts; it is left unchanged when a later list has
     * none, and it is not parceled.
     */
    private Product acProduct;
    private String contentName;
    /**
     * Starts as "0" rather than null; field initializers also run for the private parcel
     * constructor, so an unparceled AuthBean reports "0" as well.
     */
    private String tryLookLength = "0";
    private int tryLookFlag;
    private List<ThirdPaymentInfo> thirdPaymentInfo;
    private int isOpenThirdSms;
    private int isOpenFreeTrail;
    private int freeTime;
    private String freeTrailUrl;
    private String productId;
    private String isBindPhone;
    private String isCtcImsi;
    private int isPayUser;
    private int monthIntegral;

    private int isGray;

    private ThirdPayDiscount thirdPayDiscount;

    private OrderFloat floatConfig;

    private int isOpenOtherSms;

    private Ccg ccg;

    private int monthPayMode;
    private int ppvPayMode;

    private int subType;
    private int orderType;
    private int isSubPgw;

    private String oredrNum;


    /**
     * Reads in exactly the order writeToParcel writes: orderType, Products, ccg, floatConfig,
     * thirdPayDiscount. Changing one side without the other misaligns every later read. Fields not
     * read here keep their defaults, for example userType 0 and tryLookLength "0".
     */
    private AuthBean(Parcel in) {
        orderType = in.readInt();
        // createTypedArrayList pairs with writeTypedList, so a null Products list written out
        // comes back as null rather than empty.
        Products = in.createTypedArrayList(Product.CREATOR);
        // Each nested object is read with its own class loader so its CREATOR can be found; a null
        // written by writeParcelable comes back as null.
        ccg = in.readParcelable(Ccg.class.getClassLoader());
        floatConfig = in.readParcelable(OrderFloat.class.getClassLoader());
        thirdPayDiscount = in.readParcelable(ThirdPayDiscount.class.getClassLoader());
    }

    public AuthBean() {
    }

    /**
     * Delegates to the private parcel constructor so the read order is kept in one place.
     */
    public static final Creator<AuthBean> CREATOR = new Creator<AuthBean>() {
        @Override
        public AuthBean createFromParcel(Parcel source) {
            return new AuthBean(source);
        }

        @Override
        public AuthBean[] newArray(int size) {
            return new AuthBean[size];
        }
    };

    public Product getAcProduct() {
        return this.acProduct;
    }

    public void setAcProduct(Product acProduct) {
        this.acProduct = acProduct;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getTryLookLength() {
        return this.tryLookLength;
    }

    public void setTryLookLength(String tryLookLength) {
        this.tryLookLength = tryLookLength;
    }

    public int getTryLookFlag() {
        return this.tryLookFlag;
    }

    public void setTryLookFlag(int tryLookFlag) {
        this.tryLookFlag = tryLookFlag;
    }

    public List<ThirdPaymentInfo> getThirdPaymentInfo() {
        return thirdPaymentInfo;
    }

    public void setThirdPaymentInfo(List<ThirdPaymentInfo> thirdPaymentInfo) {
        this.thirdPaymentInfo = thirdPaymentInfo;
    }

    public int getIsOpenThirdSms() {
        return isOpenThirdSms;
    }

    public void setIsOpenThirdSms(int isOpenThirdSms) {
        this.isOpenThirdSms = isOpenThirdSms;
    }

    public ThirdPayDiscount getThirdPayDiscount() {
        return thirdPayDiscount;
    }

    public void setThirdPayDiscount(ThirdPayDiscount thirdPayDiscount) {
        this.thirdPayDiscount = thirdPayDiscount;
    }

    public OrderFloat getFloatConfig() {
        return floatConfig;
    }

    public void setFloatConfig(OrderFloat floatConfig) {
        this.floatConfig = floatConfig;
    }

    public int getIsOpenOtherSms() {
        return isOpenOtherSms;
    }

    public void setIsOpenOtherSms(int isOpenOtherSms) {
        this.isOpenOtherSms = isOpenOtherSms;
    }


    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getIsSubPgw() {
        return isSubPgw;
    }

    public void setIsSubPgw(int isSubPgw) {
        this.isSubPgw = isSubPgw;
    }

    public int getIsGray() {
        return isGray;
    }

    public void setIsGray(int isGray) {
        this.isGray = isGray;
    }

    public String getOredrNum() {
        return oredrNum;
    }

    public void setOredrNum(String oredrNum) {
        this.oredrNum = oredrNum;
    }

    public int getUserType() {
        return this.userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }


    /**
     * Sorts the stored list in place on every call when it has items, then returns that same list,
     * not a copy, so callers that change it change this bean. A null or empty list is returned as
     * is without sorting.
     */
    public List<Product> getProducts() {
        if(!ListUtils.isEmpty(Products)) {
            sort(Products);
        }
        return Products;
    }

    /**
     * Any VIP product sorts before all non-VIP ones, and within each group products go by
     * ascending purchase type: with ORDER_MONTH 0 and ORDER_PER 1, the list [per-time, VIP month,
     * month] becomes [VIP month, month, per-time]. Collections.sort is stable, so equal products
     * keep their relative order. Elements must be non-null, since the comparator calls methods on
     * both arguments.
     */
    private void sort(List<Product> list) {

        Collections.sort(list, new Comparator<Product>() {

            @Override
            public int compare(Product o1, Product o2) {
                if(o1.isVipProduct()) {
                    if(o2.isVipProduct()) {
                        // The purchase types are the small ORDER_ constants, so subtraction cannot
                        // overflow; a negative result places o1 first.
                        return o1.getPurchaseType() - o2.getPurchaseType();
                    }else{
                        // A VIP o1 against a non-VIP o2 sorts o1 earlier whatever the purchase
                        // types are.
                        return -1;
                    }
                }else{
                    if(o2.isVipProduct()) {
                        return 1;
                    }else{
                        return o1.getPurchaseType() - o2.getPurchaseType();
                    }
                }
            }
        });

    }

    /**
     * Moves the first non-null ORDER_PPV product into acProduct, removes it from the passed list
     * and then stores that list itself, so the caller's list is changed too. Only one PPV product
     * is taken; a second one stays in Products. The list must be non-null, as the loop
     * dereferences it.
     */
    public void setProducts(List<Product> products) {
        // The first pay-per-view product is kept apart in acProduct
        for (Product product : products) {
            // Null entries are skipped by this check but stay in the list.
            if (product!= null&&product.getPurchaseType() == Product.ORDER_PPV) {
                setAcProduct(product);
                products.remove(product);
                // Breaking right after remove ends the for-each before its iterator advances
                // again, which is what lets the list change mid-loop without a
                // ConcurrentModificationException.
                break;
            }
        }
        this.Products = products;
    }


    /**
     * Scans Products in its current order, which reflects any earlier getProducts sort, but does
     * not sort it here. getFee may return a pay-type fee instead of the fee field. With no
     * matching product the price stays 0 and is still formatted with the suffix.
     */
    public String getMonthPrice() {
        // Fee of the first single-count monthly product, in yuan
        float price = 0;
        if (Products != null && Products.size() > 0) {
            for (Product product : Products) {
               if (product != null&&product.getPurchaseType()==Product.ORDER_MONTH&&product.getPurchaseCount()==1){
                    // Dividing by 100.0f keeps the fraction: a fee of 1590 gives 15.9f.
                    price=product.getFee()/100.0f;
                   break;
                }
            }
        }
        return StringUtils.formatPrice(price) + "\u5143";
    }




    public Ccg getCcg() {
        return ccg;
    }

    public void setCcg(Ccg ccg) {
        this.ccg = ccg;
    }

    /**
     * Goes through getProducts, so calling it also sorts Products in place; because VIP products
     * sort to the front, any match is the first element after sorting. Returns null for a null or
     * empty list or when no product matches VIP_PRODUCT_ID.
     */
    public Product getVipProduct() {
        List<Product> products = getProducts();
        if(!ListUtils.isEmpty(products)) {
            for(Product product : products) {
                if(product != null && product.isVipProduct()) {
                    return product;
                }
            }
        }

        return null;
    }

    public int getMonthPayMode() {
        return monthPayMode;
    }

    public void setMonthPayMode(int monthPayMode) {
        this.monthPayMode = monthPayMode;
    }

    public int getPpvPayMode() {
        return ppvPayMode;
    }

    public void setPpvPayMode(int ppvPayMode) {
        this.ppvPayMode = ppvPayMode;
    }


    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Must write in the same order the private constructor reads; a new parceled field has to be
     * added to both at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderType);
        dest.writeTypedList(Products);
        // writeParcelable records the class before the object, so a null nested value is written
        // as null and read back as null.
        dest.writeParcelable(ccg, flags);
        dest.writeParcelable(floatConfig, flags);
        dest.writeParcelable(thirdPayDiscount, flags);

    }

    public int getIsOpenFreeTrail() {
        return isOpenFreeTrail;
    }

    public void setIsOpenFreeTrail(int isOpenFreeTrail) {
        this.isOpenFreeTrail = isOpenFreeTrail;
    }


    public String getFreeTrailUrl() {
        return freeTrailUrl;
    }

    public void setFreeTrailUrl(String freeTrailUrl) {
        this.freeTrailUrl = freeTrailUrl;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(String isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public String getIsCtcImsi() {
        return isCtcImsi;
    }

    public void setIsCtcImsi(String isCtcImsi) {
        this.isCtcImsi = isCtcImsi;
    }

    public int getIsPayUser() {
        return isPayUser;
    }

    public void setIsPayUser(int isPayUser) {
        this.isPayUser = isPayUser;
    }

    public int getMonthIntegral() {
        return monthIntegral;
    }

    public void setMonthIntegral(int monthIntegral) {
        this.monthIntegral = monthIntegral;
    }

    /**
     * Carries isCCG, title, introduce and price; DISABLE_CCG (0) and ENABLE_CCG (1) name the
     * values of isCCG. All four fields cross a parcel.
     */
    public static class Ccg implements Parcelable {
        private int isCCG;
        private String title;
        private String introduce;
        private int price;

        public static final int DISABLE_CCG = 0;
        public static final int ENABLE_CCG = 1;

        public int getIsCCG() {
            return isCCG;
        }

        public void setIsCCG(int isCCG) {
            this.isCCG = isCCG;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        /**
         * Builds through the no-arg constructor and sets fields directly, in writeToParcel's
         * order: isCCG, title, introduce, price.
         */
        public static final Creator<Ccg> CREATOR = new Creator<Ccg>() {
            @Override
            public Ccg createFromParcel(Parcel source) {
                Ccg ccg = new Ccg();
                ccg.isCCG = source.readInt();
                ccg.title = source.readString();
                ccg.introduce = source.readString();
                ccg.price = source.readInt();
                return ccg;
            }

            @Override
            public Ccg[] newArray(int size) {
                return new Ccg[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isCCG);
            dest.writeString(title);
            dest.writeString(introduce);
            dest.writeInt(price);
        }
    }
    /**
     * Holds one purchasable offer whose fees are integers divided by 100 for display; getFee can
     * replace the fee field with the fee of the pay type that matches selectPayType.
     */
    public static class Product implements Parcelable {
        private String productID;
        private String productName;
        private String productDesc;
        private String contentName;
        private int fee;
        private int purchaseType;
        private int secondConfirm;
        private String smscode;
        private String otherSmsDesc;
        private String otherSmsCode;
        private int thirdPayFee;
        /**
         * Defaults to 1 and, unlike purchaseCount, is parceled, so the parceled value replaces
         * this default.
         */
        private int subcount =1;
        private String ext;
        private int purchaseCount;
        private int discountFee;
        private String empProductId;
        private int costPrice;

        private int integral;
        /**
         * Pay-type key that getFee looks up in payTypesBeanList; its default 0 matches an entry
         * whose pay type is 0.
         */
        private int selectPayType;

        /**
         * Per-pay-type fees used by getFee; not parceled, so after a round trip it is null and
         * getFee falls back to fee.
         */
        private List<AuthBean_1.InfoBean.ChargePolicysBean.PayTypesBean> payTypesBeanList;

        public int getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(int costPrice) {
            this.costPrice = costPrice;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public int getSelectPayType() {
            return selectPayType;
        }

        public void setSelectPayType(int selectPayType) {
            this.selectPayType = selectPayType;
        }

        public List<AuthBean_1.InfoBean.ChargePolicysBean.PayTypesBean> getPayTypesBeanList() {
            return payTypesBeanList;
        }

        public void setPayTypesBeanList(List<AuthBean_1.InfoBean.ChargePolicysBean.PayTypesBean> payTypesBeanList) {
            this.payTypesBeanList = payTypesBeanList;
        }

        public int getPurchaseCount() {
            return purchaseCount;
        }

        public void setPurchaseCount(int purchaseCount) {
            this.purchaseCount = purchaseCount;
        }

        public int getDiscountFee() {
            return discountFee;
        }

        public void setDiscountFee(int discountFee) {
            this.discountFee = discountFee;
        }

        public int getSubcount() {
            return subcount;
        }

        public void setSubcount(int subcount) {
            this.subcount = subcount;
        }

        /**
         * isVipProduct compares productID with this value, ignoring case; a null productID does
         * not match.
         */
        public static final String VIP_PRODUCT_ID = "1000000095";

        /**
         * Purchase type codes; their numeric order drives the sort in AuthBean.sort, and the
         * switches below branch on them.
         */
        public static final int ORDER_MONTH = 0;
        public static final int ORDER_PER = 1;
        public static final int ORDER_FREE = 2;
        public static final int ORDER_PPV = 3;

        public static final int NON_SECOND_CONFIRM = 0;
        public static final int SECOND_CONFIRM = 1;

        /**
         * True only for SECOND_CONFIRM (1); 0 or any other value counts as no second confirmation.
         */
        public boolean isSecondConfirm() {
            return secondConfirm == SECOND_CONFIRM;
        }

        public boolean isVipProduct() {
            return VIP_PRODUCT_ID.equalsIgnoreCase(productID);
        }

        public String getProductId() {
            return productID;
        }

        public void setProductId(String productID) {
            this.productID = productID;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }


        public String getContentName() {
            return contentName;
        }

        public void setContentName(String contentName) {
            this.contentName = contentName;
        }

        /**
         * ORDER_MONTH keeps productName; ORDER_PER has no body and falls through to ORDER_PPV, so
         * both get the same fixed label; ORDER_FREE and any other value keep productName.
         */
        public String getDealProductName() {
            String name = productName;
            switch (purchaseType) {
                case ORDER_MONTH:
                    name = productName;
                    break;
                case ORDER_PER:

                case ORDER_PPV:
                    name = "\u6309\u6b21";
                    break;
            }
            return name;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public void setProductDesc(String productDesc) {
            this.productDesc = productDesc;
        }

        /**
         * Returns the fee of the first non-null entry whose pay type equals selectPayType:
         * selectPayType 2 with an entry of pay type 2 and fee 800 gives 800 even when fee is 1000.
         * With no list, an empty list or no match, the fee field is returned.
         */
        public int getFee() {
            if (payTypesBeanList != null && payTypesBeanList.size() > 0) {
                for (AuthBean_1.InfoBean.ChargePolicysBean.PayTypesBean payTypesBean : payTypesBeanList) {
                    if (payTypesBean != null && payTypesBean.getPayType() == this.selectPayType) {
                        return payTypesBean.getFee();
                    }
                }
            }
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public int getPurchaseType() {
            return purchaseType;
        }

        public void setPurchaseType(int purchaseType) {
            this.purchaseType = purchaseType;
        }

        public int getSecondConfirm() {
            return secondConfirm;
        }

        public void setSecondConfirm(int secondConfirm) {
            this.secondConfirm = secondConfirm;
        }

        public String getSmscode() {
            return smscode;
        }

        public void setSmscode(String smscode) {
            this.smscode = smscode;
        }

        public String getOtherSmsDesc() {
            return otherSmsDesc;
        }

        public void setOtherSmsDesc(String otherSmsDesc) {
            this.otherSmsDesc = otherSmsDesc;
        }

        public String getOtherSms() {
            return otherSmsCode;
        }

        public void setOtherSms(String otherSmsCode) {
            this.otherSmsCode = otherSmsCode;
        }

        public int getThirdPayFee() {
            return thirdPayFee;
        }

        public void setThirdPayFee(int thirdPayFee) {
            this.thirdPayFee = thirdPayFee;
        }

        public String getEmpProductId() {
            return empProductId;
        }

        public void setEmpProductId(String empProductId) {
            this.empProductId = empProductId;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        /**
         * Reads twelve fields in writeToParcel's order; contentName, purchaseCount, discountFee,
         * empProductId, costPrice, integral, selectPayType and payTypesBeanList are not carried
         * and come back as defaults.
         */
        public static final Creator<Product> CREATOR = new Creator<Product>() {
            @Override
            public Product createFromParcel(Parcel source) {
                Product product = new Product();
                product.productID = source.readString();
                product.productName = source.readString();
                product.productDesc = source.readString();
                product.fee = source.readInt();
                product.purchaseType = source.readInt();
                product.secondConfirm = source.readInt();
                product.smscode = source.readString();
                product.otherSmsDesc = source.readString();
                product.otherSmsCode = source.readString();
                product.thirdPayFee = source.readInt();
                product.subcount = source.readInt();
                product.ext = source.readString();
                return product;
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }
        };

        /**
         * Builds thirdPayFee text with a per-month suffix for ORDER_MONTH or a per-time suffix for
         * ORDER_PER and ORDER_PPV. thirdPayFee / 100 is integer division, so 1590 gives 15 before
         * formatting. Any other purchase type, such as ORDER_FREE, yields an empty string. The
         * suffix lookup calls getContext on the StateViewManager instance, so that context has to
         * be available.
         */
        public String getThirdPayPrice(){
            StringBuilder payPrice = new StringBuilder();
            switch (purchaseType) {
                case ORDER_MONTH:
                    payPrice.append(StringUtils.formatPrice(thirdPayFee / 100));
                    payPrice.append(StateViewManager.getInstance().getContext().getString(R.string.per_month));
                    break;
                case ORDER_PER:
                case ORDER_PPV:
                    payPrice.append(StringUtils.formatPrice(thirdPayFee / 100));
                    payPrice.append(StateViewManager.getInstance().getContext().getString(R.string.per_time));
                    break;
            }
            return payPrice.toString();
        }

        /**
         * Same layout as getThirdPayPrice but built from the fee field directly, so getFee's
         * pay-type lookup is not applied; fee / 100 also drops the remainder.
         */
        public String getPrice() {
            StringBuilder payPrice = new StringBuilder();
            switch (purchaseType) {
                case ORDER_MONTH:
                    payPrice.append(StringUtils.formatPrice(fee / 100));
                    payPrice.append(StateViewManager.getInstance().getContext().getString(R.string.per_month));
                    break;
                case ORDER_PER:
                case ORDER_PPV:
                    payPrice.append(StringUtils.formatPrice(fee / 100));
                    payPrice.append(StateViewManager.getInstance().getContext().getString(R.string.per_time));
                    break;
            }
            return payPrice.toString();
        }

        /**
         * Divides by 100f so the fraction survives: a fee of 1590 formats from 15.9. The suffix is
         * the same for every purchase type, and the fee field is read directly rather than through
         * getFee.
         */
        public String getNewPrice() {
            StringBuilder payPrice = new StringBuilder();
            payPrice.append(StringUtils.formatPrice(fee / 100f));
            payPrice.append(StateViewManager.getInstance().getContext().getString(R.string.dialog_neworder_price));
            return payPrice.toString();
        }

        /**
         * Integer division of thirdPayFee, so 1590 formats from 15, followed by the same suffix as
         * getNewPrice.
         */
        public String getNewThirdPrice() {
            StringBuilder payPrice = new StringBuilder();
            payPrice.append(StringUtils.formatPrice(thirdPayFee / 100));
            payPrice.append(StateViewManager.getInstance().getContext().getString(R.string.dialog_neworder_price));
            return payPrice.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(productID);
            dest.writeString(productName);
            dest.writeString(productDesc);
            dest.writeInt(fee);
            dest.writeInt(purchaseType);
            dest.writeInt(secondConfirm);
            dest.writeString(smscode);
            dest.writeString(otherSmsDesc);
            dest.writeString(otherSmsCode);
            dest.writeInt(thirdPayFee);
            dest.writeInt(subcount);
            dest.writeString(ext);
        }

    }

    /**
     * Prices and rate are held as strings; isShow is not parceled and returns as 0 after a round
     * trip.
     */
    public static class DiscountInfo implements Parcelable {
        private int subType;
        private String originalPrice;
        private String currentPrice;
        private String discountRate;

        private String discountMsg1;
        private String discountMsg2;
        private String discountMsg3;

        public String getDiscountMsg1() {
            return discountMsg1;
        }

        public void setDiscountMsg1(String discountMsg1) {
            this.discountMsg1 = discountMsg1;
        }

        public String getDiscountMsg2() {
            return discountMsg2;
        }

        public void setDiscountMsg2(String discountMsg2) {
            this.discountMsg2 = discountMsg2;
        }

        public String getDiscountMsg3() {
            return discountMsg3;
        }

        public void setDiscountMsg3(String discountMsg3) {
            this.discountMsg3 = discountMsg3;
        }


        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(String currentPrice) {
            this.currentPrice = currentPrice;
        }

        public String getDiscountRate() {
            return discountRate;
        }

        public void setDiscountRate(String discountRate) {
            this.discountRate = discountRate;
        }

        private int isShow;



        /**
         * Reads seven fields in writeToParcel's order; isShow, declared after the accessors, is
         * not included.
         */
        public static final Creator<DiscountInfo> CREATOR = new Creator<DiscountInfo>() {
            @Override
            public DiscountInfo createFromParcel(Parcel source) {
                DiscountInfo discountInfo = new DiscountInfo();
                discountInfo.subType = source.readInt();
                discountInfo.originalPrice = source.readString();
                discountInfo.currentPrice = source.readString();
                discountInfo.discountRate = source.readString();

                discountInfo.discountMsg1 = source.readString();
                discountInfo.discountMsg2 = source.readString();
                discountInfo.discountMsg3 = source.readString();
                return discountInfo;
            }

            @Override
            public DiscountInfo[] newArray(int size) {
                return new DiscountInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(subType);
            dest.writeString(originalPrice);
            dest.writeString(currentPrice);
            dest.writeString(discountRate);

            dest.writeString(discountMsg1);
            dest.writeString(discountMsg2);
            dest.writeString(discountMsg3);
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }
    }


    /**
     * The only constructor is private and reads from a parcel, so outside this class instances
     * come from CREATOR, not from new.
     */
    public static class ThirdPayDiscount implements Parcelable {

        private int isopen;

        private int defaultMode;

        private List<DiscountInfo> discountInfo;

        public int getIsopen() {
            return isopen;
        }

        public void setIsopen(int isopen) {
            this.isopen = isopen;
        }

        public List<DiscountInfo> getDiscountInfo() {
            return discountInfo;
        }

        public void setDiscountInfo(List<DiscountInfo> discountInfo) {
            this.discountInfo = discountInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order isopen, defaultMode, discountInfo must match the reads in the private
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isopen);
            dest.writeInt(defaultMode);
            dest.writeTypedList(discountInfo);
        }

        private ThirdPayDiscount(Parcel source) {
            isopen = source.readInt();
            defaultMode= source.readInt();
            // Each DiscountInfo is rebuilt through DiscountInfo.CREATOR; a null list written out
            // comes back null.
            discountInfo = source.createTypedArrayList(DiscountInfo.CREATOR);
        }

        public static final Creator<ThirdPayDiscount> CREATOR = new Creator<ThirdPayDiscount>() {
            @Override
            public ThirdPayDiscount createFromParcel(Parcel source) {
                ThirdPayDiscount thirdPayDiscount = new ThirdPayDiscount(source);
                return thirdPayDiscount;
            }

            @Override
            public ThirdPayDiscount[] newArray(int size) {
                return new ThirdPayDiscount[size];
            }
        };

        public int getDefaultMode() {
            return defaultMode;
        }

        public void setDefaultMode(int defaultMode) {
            this.defaultMode = defaultMode;
        }
    }

    /**
     * All three fields cross a parcel; CREATOR rebuilds through the implicit no-arg constructor.
     */
    public static class OrderFloat implements Parcelable {

        private int isopen;
        private int delayTime;
        private String msgInfo;

        public int getIsopen() {
            return isopen;
        }

        public void setIsopen(int isopen) {
            this.isopen = isopen;
        }

        public int getDelayTime() {
            return delayTime;
        }

        public void setDelayTime(int delayTime) {
            this.delayTime = delayTime;
        }

        public String getMsgInfo() {
            return msgInfo;
        }

        public void setMsgInfo(String msgInfo) {
            this.msgInfo = msgInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isopen);
            dest.writeInt(delayTime);
            dest.writeString(msgInfo);
        }

        /**
         * Reads isopen, delayTime and msgInfo in the order writeToParcel writes them.
         */
        public static final Creator<OrderFloat> CREATOR = new Creator<OrderFloat>() {
            @Override
            public OrderFloat createFromParcel(Parcel source) {
                OrderFloat orderFloat = new OrderFloat();
                orderFloat.isopen = source.readInt();
                orderFloat.delayTime = source.readInt();
                orderFloat.msgInfo = source.readString();

                return orderFloat;
            }

            @Override
            public OrderFloat[] newArray(int size) {
                return new OrderFloat[size];
            }
        };
    }
}
