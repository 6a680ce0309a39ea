/*
 * Lists ten fixed operation kinds as plain enum constants with no attached data.
 */
package com.selvelio.txg.module.mine.entity

enum class OperationType {
    UNPAID, DELIVERED, RECEIVED, COMPLETED, SALE, COLLECTION, ADDRESS, FOOTPRINT, CUSTOMER, WE
}
