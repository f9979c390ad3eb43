package com.zalvafen.video.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of the play authorisation: a code (0 or 666 authorised, 136 not), the trial the
 * content allows, the charge policies (products) it can be bought with, each with the fee of
 * every way to pay, and the third-pay discount that goes with them. authBean_1ToAuthBean gives the
 * same as the AuthBean the order screens use.
 */
public class AuthBean_1 {
    private int code;
    private InfoBean info;
    private String msg;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public String getMsg() {
        return msg;
    }

    /** The reply as an AuthBean: code and message, the trial, a product per charge policy, and the discount. */
    public AuthBean authBean_1ToAuthBean() {
        AuthBean bean = new AuthBean();
        bean.setCode(code);
        bean.setMsg(msg);
        List<AuthBean.Product> products = new ArrayList<AuthBean.Product>();
        if (info != null) {
            bean.setTryLookFlag(info.getTrySeeFlag());
            bean.setTryLookLength(String.valueOf(info.getTrySeeLength()));
            bean.setThirdPayDiscount(info.getThirdPayDiscount());
            if (info.getChargePolicys() != null) {
                for (InfoBean.ChargePolicysBean policy : info.getChargePolicys()) {
                    if (policy != null) {
                        products.add(policy.toProduct());
                    }
                }
            }
        }
        bean.setProducts(products);
        return bean;
    }

    public static class InfoBean {
        private int trySeeFlag;
        private long trySeeLength;
        private List<ChargePolicysBean> chargePolicys;
        private AuthBean.ThirdPayDiscount thirdPayDiscount;

        /** 2 when the content may be watched as a trial. */
        public int getTrySeeFlag() {
            return trySeeFlag;
        }

        /** How long the trial lasts. */
        public long getTrySeeLength() {
            return trySeeLength;
        }

        public List<ChargePolicysBean> getChargePolicys() {
            return chargePolicys;
        }

        /** The discounts of paying through a third party (by subType: a month, a season, a year). */
        public AuthBean.ThirdPayDiscount getThirdPayDiscount() {
            return thirdPayDiscount;
        }

        /** A product the content can be bought with, and the fee of each way to pay for it. */
        public static class ChargePolicysBean {
            private String productId;
            private String productName;
            private String productDesc;
            private int fee;
            private int purchaseType;
            /** Months bought (purchase type 0), and the price before any offer, in cents. */
            private int purchaseCount;
            private int costPrice;
            private List<PayTypesBean> payTypes;

            AuthBean.Product toProduct() {
                AuthBean.Product product = new AuthBean.Product();
                product.setProductId(productId);
                product.setProductName(productName);
                product.setProductDesc(productDesc);
                product.setFee(fee);
                product.setPurchaseType(purchaseType);
                product.setPurchaseCount(purchaseCount);
                product.setCostPrice(costPrice);
                product.setPayTypesBeanList(payTypes);
                return product;
            }

            /** A way to pay (payType) and its fee; payType 51 pays through the partner's product. */
            public static class PayTypesBean {
                private int payType;
                private int fee;
                private String empProductId;

                public int getPayType() {
                    return payType;
                }

                public int getFee() {
                    return fee;
                }

                public String getEmpProductId() {
                    return empProductId;
                }
            }
        }
    }
}
