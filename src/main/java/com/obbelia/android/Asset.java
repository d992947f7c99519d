/*
 * Empty abstract base that Ad, AdBlock, Theme and PlainAsset extend; it declares no members.
 */
package com.obbelia.android;

abstract class Asset
{
}
