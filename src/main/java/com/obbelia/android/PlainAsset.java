/*
 * Asset subtype with no fields or behavior of its own.
 */
package com.obbelia.android;

final class PlainAsset extends Asset
{
}
