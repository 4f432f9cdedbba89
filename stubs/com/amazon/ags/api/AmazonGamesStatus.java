// Stand-in for Amazon GameCircle's service status, which can't be had here. The stand-in's sign-in
// always succeeds, so no status is ever reported.
package com.amazon.ags.api;

public enum AmazonGamesStatus
{
}
