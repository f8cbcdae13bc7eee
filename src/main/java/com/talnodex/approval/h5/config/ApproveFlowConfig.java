/*
 * Holds a set of flow nodes to hide, each carrying a process id, a state and the names of its next
 * nodes; nodes are compared by process id alone.
 */
package com.talnodex.approval.h5.config;

import java.util.List;
import java.util.Set;

/**
 * 审批流程配置
 */
public class ApproveFlowConfig {

    public Set<ApproveFlowNode> hideList;

    public static class ApproveFlowNode {
        private long processId;
        private int processState;
        private List<String> nextNodes;

        public long getProcessId() {
            return processId;
        }

        public void setProcessId(long processId) {
            this.processId = processId;
        }

        public int getProcessState() {
            return processState;
        }

        public void setProcessState(int processState) {
            this.processState = processState;
        }

        public List<String> getNextNodes() {
            return nextNodes;
        }

        public void setNextNodes(List<String> nextNodes) {
            this.nextNodes = nextNodes;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ApproveFlowNode that = (ApproveFlowNode) o;

            // processState and nextNodes are ignored, so two nodes with the same processId are
            // equal and a Set keeps only the first one added.
            return processId == that.processId;
        }

        @Override
        public int hashCode() {
            // Boxing to Long gives Long.hashCode, which matches equals; for processId 5 the hash
            // is 5.
            return ((Long) processId).hashCode();
        }
    }

}
