// Stand-in for Paper's PluginMeta (stubs/paper): only the members this project calls.
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {
    String getName();

    String getVersion();
}
