// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the client's connection, passed to the connection
// events; it holds nothing.
package net.minecraft;

public class class_634 {
}
