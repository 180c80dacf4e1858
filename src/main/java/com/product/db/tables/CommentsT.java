package com.product.db.tables;

/**
 * Comment on a campaign; no comment data is used yet.
 */
public class CommentsT
{
}
