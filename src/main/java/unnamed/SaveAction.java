/*
 * Save listener whose execute() passes the SubmitScreen given at construction to
 * SubmitScreen.save.
 */
package unnamed;

final class SaveAction implements Core.SaveListener {

  private final SubmitScreen owner;

  SaveAction(SubmitScreen owner) {
    this.owner = owner;
  }

  public final void execute() {
    System.out.println("Save----------------");
    SubmitScreen.save(owner);
  }
  
}
