// Stand-in for Mojang's Brigadier (not the real one): marker for a kind of command error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
