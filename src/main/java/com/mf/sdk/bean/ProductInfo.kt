/*
 * Identifies a product by its code alone: equals and hashCode ignore category, so products
 * differing only in category count as equal.
 */
package com.mf.sdk.bean

class ProductInfo(
    val productCode: String //商品Code
) {
    var category = "default"//商品类型

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductInfo) return false
        return productCode == other.productCode
    }

    override fun hashCode(): Int {
        return productCode.hashCode()
    }

    override fun toString(): String {
        return "ProductInfo(productCode=$productCode)"
    }
}
