/*
 * A singleton that can be called like a function and yields the fixed set of face issues.
 */
package id.lanvira.privypassliveness.core.faceanalyzer

import id.lanvira.privypassliveness.domain.model.FaceIssue

object FaceIssueTypes: () -> Any? {
    /**
     * Narrows the inherited Any? result to List<FaceIssue>, and builds a new list on each call.
     */
    override fun invoke(): List<FaceIssue> {
        return listOf(
            FaceIssue.FaceNotDetected,
            FaceIssue.FaceTooAbove,
            FaceIssue.FaceTooRight,
            FaceIssue.FaceTooBelow,
            FaceIssue.FaceTooLeft
        )
    }
}
