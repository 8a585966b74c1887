/*
 * Mutable holder that ties a work type's code and name to the Level2 node showing it. The setters
 * store references as given, and all three fields start null.
 */
package com.neusoft.droidhbjy2.ui.tree.worktype;

/**
 * 工种：代码、名称和显示它的第二级节点
 */
public class Worktype {
    private String code;
    private String name;
    private Level2 node;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Level2 getNode() {
        return node;
    }

    public void setNode(Level2 node) {
        this.node = node;
    }
}
