// Stand-in for Minecraft's net.minecraft.commands.CommandBuildContext: what argument types may look up while the command tree is built.
package net.minecraft.commands;

/** host: a plain holder; ItemArgument reads the item registry directly. */
public class CommandBuildContext {
}
